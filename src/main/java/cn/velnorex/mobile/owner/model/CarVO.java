/*
 * Car row from the server's car list. The pages set status and edit on it: ActivityCarManager
 * gives the current car "1" and every other car "0".
 */
package cn.velnorex.mobile.owner.model;

/**
 * 我的车辆；status与edit由页面设定
 */
public class CarVO {
	private String carId;
	private String chepai;
	private String iconurl;
	/** "1"为当前车辆 */
	private String status;
	private boolean edit;

	public String getCarId() {
		return carId;
	}

	public String getChepai() {
		return chepai;
	}

	public String getIconurl() {
		return iconurl;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public boolean isEdit() {
		return edit;
	}

	public void setEdit(boolean edit) {
		this.edit = edit;
	}
}
