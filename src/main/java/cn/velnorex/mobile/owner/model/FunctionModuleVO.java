/*
 * One home-page module. The numeric id, display name and int picture are fixed at construction,
 * while state is a mutable string that starts as null.
 */
package cn.velnorex.mobile.owner.model;

/**
 * 首页功能模块；state "1"为待删除
 */
public class FunctionModuleVO {
	private int id;
	private String name;
	private int picture;
	private String state;

	public FunctionModuleVO(int id, String name, int picture) {
		this.id = id;
		this.name = name;
		this.picture = picture;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getPicture() {
		return picture;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}
}
