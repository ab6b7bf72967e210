package com.velsanix.algorithm.indoor;

import cn.ralriria.ibeacon.IBeaconClass;

import com.velsanix.algorithm.ILocationListener;
import com.velsanix.algorithm.bean.MapBaseStation;

import java.util.Map;

/**
 * 处理定位的。所有算法必须实现该接口
 */
public interface IMyDealer {

    /**
     * 解析信号
     *
     * @param ib
     * @param allBasesLocation
     * @param listener
     */
    public void getLocation(IBeaconClass.IBeacon ib, Map<Integer, MapBaseStation> allBasesLocation,
                            ILocationListener listener);
}
