package cn.velnorex.mobile.owner.model;

/**
 * 车辆状态，BaiduMapView.MapCallBack的carInfo/allCarInfo所传
 */
public class DevicestatusVO {
}
