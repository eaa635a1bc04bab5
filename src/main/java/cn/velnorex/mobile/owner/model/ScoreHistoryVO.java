/*
 * One entry of the score history list, with both fields kept as the server's strings.
 */
package cn.velnorex.mobile.owner.model;

/**
 * 历史评分
 */
public class ScoreHistoryVO {
	/** 以百分之一计 */
	private String score;
	/** yyyyMMdd */
	private String scoreDate;

	public String getScore() {
		return score;
	}

	public String getScoreDate() {
		return scoreDate;
	}
}
