/*
 * Buffers iBeacon samples per station minor and turns them into one phone position by
 * trilateration. Each getLocation call stores a sample from a station with a known map position,
 * then reruns denoise. Once at least four stations hold more than ten samples, each of those
 * stations reduces its middle four sorted samples to one outlier-filtered average. Every
 * three-station combination is solved for a point, points outside three standard deviations are
 * discarded, and the mean of the rest goes to the listener. Samples accumulate until clear() is
 * called.
 */
package com.velsanix.algorithm.indoor;

import cn.ralriria.ibeacon.IBeaconClass;

import com.alibaba.fastjson.JSON;
import com.velsanix.algorithm.CombineAlgorithm;
import com.velsanix.algorithm.ILocationListener;
import com.velsanix.algorithm.bean.MapBaseStation;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

/**
 * 三边测量法
 */
public class Trilateral implements IMyDealer {

    /**
     * Samples are removed only by clear(), so every later denoise pass works on the full history
     * of each station.
     */
    private HashMap<Integer, List<IBeaconClass.IBeacon>> samplesByMinor = new HashMap<>();//这个是字典，集合里面存放的是基站的原始值，每个基站的值用list来装，key为基站号码
    private Map<Integer, MapBaseStation> allBasesLocation;//全部基站坐标
    /**
     * Serves both as the minimum number of distinct stations and as the number of stations that
     * must pass the sample-count test.
     */
    private static final int MAX_IBEACON = 4;//三边测量法里面至少需要的基站数
    /**
     * Sample counts must be strictly greater than this; MAX_RISS / 4 = 2 is also the half width of
     * the middle window in denoise.
     */
    private static final int MAX_RISS = 10;//每个基站需要多于10个原始值,否则抛弃,取中间4个值处理
    /**
     * Overwritten on every call, so a result goes to the listener passed most recently.
     */
    private ILocationListener listener;//定位成功后的回调接口

    @Override
    public void getLocation(IBeaconClass.IBeacon ib, Map<Integer, MapBaseStation> allBasesLocation,
                            ILocationListener listener) {
        this.listener = listener;//定位成功后的回调接口
        this.allBasesLocation = allBasesLocation;
        // Samples from minors without a map entry are never buffered, so unknown stations cannot
        // reach the position solve.
        if (!allBasesLocation.containsKey(ib.getMinor())) {
            return;
        }
        addBeancon(ib);//存放基站信号
        // Runs after every accepted sample, so once the thresholds are met a position may be
        // reported on each call.
        denoise();//滤波
    }

    //分别存储各基站的原始值
    private void addBeancon(IBeaconClass.IBeacon ib) {
        List<IBeaconClass.IBeacon> beacons;
        if (samplesByMinor.containsKey(ib.getMinor())) {
            beacons = samplesByMinor.get(ib.getMinor());
        } else {
            beacons = new Stack<>();
            samplesByMinor.put(ib.getMinor(), beacons);
        }
        beacons.add(ib);
    }

    /**
     * 清理
     */
    public void clear() {
        samplesByMinor.clear();
    }

    /**
     * 判定是否可以降噪数字滤波
     * 1、监听基站数大于等于4个
     * 2、至少4个基站的原始值的数量大于10
     *
     * @return boolean
     */
    private boolean isCanDenise() {
        if (samplesByMinor.size() < MAX_IBEACON) {
            return false;
        }

        int count = 0;
        for (int key : samplesByMinor.keySet()) {
            // Strictly more than ten: a station with exactly ten samples is not counted.
            if (samplesByMinor.get(key).size() > MAX_RISS) {
                count++;
            }
            if (count >= MAX_IBEACON) {
                return true;
            }
        }
        return false;
    }

    /**
     * 滤波
     */
    public void denoise() {
        if (!isCanDenise()) {
            return;
        }

        List<IBeaconClass.IBeacon> allBles = new Stack<IBeaconClass.IBeacon>();//这里面装的是有效的基站信号源，每个基站最多一个信号源。
        // 然后用这些信号源，计算出人的坐标
        for (int key : samplesByMinor.keySet()) {

            List<IBeaconClass.IBeacon> values = samplesByMinor.get(key);//每一个基站的原始值
            // Same test as isCanDenise, so only the stations it counted go on.
            if (values.size() <= MAX_RISS) {
                continue;// 该基站数据太少，跳过
            }

            // Sorts the buffered list itself, so samplesByMinor stays sorted and new samples are
            // appended after the sorted part.
            Collections.sort(values);//按照原始值升序排列
            // The window runs from size/2 - 2 up to, but not including, size/2 + 2. Example: 11
            // samples give indices 3 to 6, and 20 give 8 to 11; there are always four elements
            // because size exceeds ten.
            values = values.subList(values.size() / 2 - MAX_RISS / 4, values.size() / 2 + MAX_RISS / 4);//取中间4个
            values = getDenoise(values);// 拉依达法处理排除误差数据

            // Four equal values (variance 0) are kept, as the bounds are inclusive.
            if (values.isEmpty()) {
                continue;
            }

            IBeaconClass.IBeacon bleBase = getMaxRssis(values);// 去掉两端后取平均，每个基站最多一个信号源
            if (bleBase != null) {
                allBles.add(bleBase);
            }
        }

        // Whole-number rssi values always leave a station some value within the inclusive bounds,
        // so every station that isCanDenise counted remains.
        if (allBles.size() < MAX_IBEACON) {
            return;
        }
        //现在至少有4个基站的信号源

        //组合算法
        List<double[]> values = combineAlgorithm(allBles);
        //不存在组合，直接End
        if (values.isEmpty()) {
            // Empty when CombineAlgorithm could not be built, since combineAlgorithm returns an
            // empty list on any exception.
            return;
        }

        // 理论上四边及四边以上测量可以去掉误差较大的一边，代入其余数据推算位置

        parser(values, allBles);
    }

    /**
     * 粗大解析
     *
     * @param values
     * @param allBles
     */
    private void parser(List<double[]> values, List<IBeaconClass.IBeacon> allBles) {
        // step 1:取平均
        double avagrex = 0.0, avagrey = 0.0;
        double sumx = 0.0, sumy = 0.0;
        for (int i = 0; i < values.size(); ++i) {
            sumx = sumx + values.get(i)[0];
            sumy = sumy + values.get(i)[1];
        }
        avagrex = sumx / values.size();
        avagrey = sumy / values.size();
        // step 2:方差
        double s_x = 0, s_y = 0;
        for (int i = 0; i < values.size(); ++i) {
            s_x += (values.get(i)[0] - avagrex) * (values.get(i)[0] - avagrex);
            s_y += (values.get(i)[1] - avagrey) * (values.get(i)[1] - avagrey);
        }
        // step 3:剔除超出3倍标准差范围的组合坐标 (3σ)
        double left_x = avagrex - Math.sqrt(s_x / values.size()) * 3, right_x = avagrex + Math.sqrt(s_x / values.size()) * 3;
        // Bounds are the mean ± 3 population standard deviations per axis. Example: x values 1, 2,
        // 3 give mean 2, deviation ≈ 0.82 and a range of -0.45 to 4.45, so all three are kept.
        // With ten or fewer points, no finite value can lie beyond that range.
        double left_y = avagrey - Math.sqrt(s_y / values.size()) * 3, right_y = avagrey + Math.sqrt(s_y / values.size()) * 3;
        // Iterates backwards so remove(i) never shifts an index not yet visited.
        for (int i = values.size() - 1; i >= 0; i--) {
            double x = values.get(i)[0];
            double y = values.get(i)[1];
            // Negated comparisons make NaN coordinates fail and be removed; a NaN also makes the
            // mean and bounds NaN, which removes every point.
            if (!(x >= left_x) || !(x <= right_x) || !(y >= left_y) || !(y <= right_y)) {
                values.remove(i);
            }
        }
        sumx = sumy = 0;
        for (int i = values.size() - 1; i >= 0; i--) {
            double x = values.get(i)[0];
            double y = values.get(i)[1];
            sumx += x;
            sumy += y;
        }
        if (!values.isEmpty()) {
            listener.onLocation(sumx / values.size(), sumy / values.size());
        }
    }

    /**
     * 组合算法
     * 这里采用的是三边测量法。从基站里面每次取三个算出一个坐标，所有组合的坐标放在list集合里面。
     *
     * @param ibBases 基站信号数据
     * @return Result
     */
    private List<double[]> combineAlgorithm(List<IBeaconClass.IBeacon> ibBases) {
        List<double[]> list = new Stack<double[]>();
        //按照从所有基站里面取三个的Cmn组合，把每种组合算出来的坐标存储起来
        CombineAlgorithm ca;
        try {
            // Combinations of three representatives are requested; any exception while building
            // them yields an empty list, which denoise treats as no result.
            ca = new CombineAlgorithm(ibBases, 3);
        } catch (Exception e) {
            return new Stack<>();
        }
        Object[][] elements = ca.getResult();
        for (int i = 0; i < elements.length; i++) {// 每种组合生成一个坐标
            IBeaconClass.IBeacon a = (IBeaconClass.IBeacon) elements[i][0];
            IBeaconClass.IBeacon b = (IBeaconClass.IBeacon) elements[i][1];
            IBeaconClass.IBeacon c = (IBeaconClass.IBeacon) elements[i][2];
            MapBaseStation r_a = allBasesLocation.get(a.getMinor());
            MapBaseStation r_b = allBasesLocation.get(b.getMinor());
            MapBaseStation r_c = allBasesLocation.get(c.getMinor());
            double d1 = a.getDSize();//基站到人的距离
            double d2 = b.getDSize();
            double d3 = c.getDSize();
            //用三边测量法计算坐标
            list.add(calcPhonePosition(r_a.getXaxis(), r_a.getYaxis(), d1, r_b.getXaxis(), r_b.getYaxis(), d2, r_c.getXaxis(), r_c.getYaxis(), d3));//信号源存在误差，坐标可能不准确，后续再进行剔除
        }

        return list;
    }

    // 根据定义：三个基站分别为圆心做三个圆，那么三个圆一定相交于一点，也就是手机所在的点的坐标。
    // 下面根据原理可以推出公式
    // 参数依次为每个基站的x、y坐标与手机到该基站的距离
    // 返回坐标数组，double[] res = new double[2]
    private double[] calcPhonePosition(double x1, double y1, double d1, double x2, double y2, double d2, double x3,
                                       double y3, double d3) {
        // Subtracting circle 3's equation from those of circles 1 and 2 cancels the squared
        // unknowns. This leaves the linear system A·x + B·y = C and D·x + E·y = F, solved below by
        // Cramer's rule.
        double res[] = new double[2];
        // A中加粗体变量用A表示，下面类似

        double A = 2 * (x1 - x3);
        double B = 2 * (y1 - y3);
        double C = Math.pow(x1, 2) - Math.pow(x3, 2) + Math.pow(y1, 2) - Math.pow(y3, 2) + Math.pow(d3, 2)
                - Math.pow(d1, 2);

        double D = 2 * (x2 - x3);
        double E = 2 * (y2 - y3);
        double F = Math.pow(x2, 2) - Math.pow(x3, 2) + Math.pow(y2, 2) - Math.pow(y3, 2) + Math.pow(d3, 2)
                - Math.pow(d2, 2);

        // Zero when the three centres lie on one line, giving NaN or infinite coordinates.
        // Example: stations (0,0), (10,0), (0,10) with distances 5, √65, √45 give B -20, C -80, D
        // 20, E -20, F -20 and determinant 400, so x = (1600 - 400)/400 = 3 and y = 1600/400 = 4.
        double dominator = E * A - B * D;
        res[0] = (C * E - B * F) / dominator;
        res[1] = (A * F - C * D) / dominator;

        return res;
    }

    /**
     * 滤波：排序后去掉两端各四分之一的数据，对其余数据求平均值作为该组数据的最终值；不足4个时取中位数。
     * 也就是说，每个基站有一个自己的信号源.
     *
     * @param ibLists ibLists
     * @return IBeacon
     */
    private IBeaconClass.IBeacon getMaxRssis(List<IBeaconClass.IBeacon> ibLists) {
        if (ibLists.isEmpty()) {
            return null;
        }
        Collections.sort(ibLists);
        int lenth = ibLists.size();
        // 求去掉两端后的平均数
        int li = lenth / 4;//要去除的数量
        // Integer sum and division truncate toward zero: middle values -70 and -71 average to -70.
        int sum = 0;
        if (lenth >= 4) {
            // A new IBeacon parsed from the first sample's JSON carries the averaged value, so the
            // buffered samples keep their own rssi.
            IBeaconClass.IBeacon ibBase = JSON.parseObject(JSON.toJSONString(ibLists.get(0)), IBeaconClass.IBeacon.class);
            for (int i = li; i < lenth - li; i++) {
                sum = sum + ibLists.get(i).getRssi();
            }
            ibBase.setRssi(sum / (lenth - 2 * li));
            return ibBase;
        } else if (lenth == 1) {
            return ibLists.get(0);
        } else {
            return this.getMedian(ibLists);
        }
    }

    /**
     * 过滤误差较大的噪值：
     * <p>μ表示均值；x表示单个样本；保留 (x-μ)∈[-3D,3D] 的样本，D为方差</p>
     *
     * @param ibLists ibLists
     * @return List
     */
    private List<IBeaconClass.IBeacon> getDenoise(List<IBeaconClass.IBeacon> ibLists) {

        // Bounds are mean ± 3 × variance (not standard deviation), inclusive at both ends.
        List<IBeaconClass.IBeacon> denoiselists = new Stack<IBeaconClass.IBeacon>();

        double u = average(ibLists);

        double σ = variance(ibLists, u);
        σ = 3 * σ;

        // Example: -60, -60, -60, -61 give mean -60.25 and variance 0.1875, so the range is
        // -60.8125 to -59.6875 and -61 is dropped.
        double dblLeft = u - σ;
        double dblRight = u + σ;
        for (IBeaconClass.IBeacon ib : ibLists) {
            if (ib.getRssi() >= dblLeft && ib.getRssi() <= dblRight) {
                denoiselists.add(ib);
            }
        }
        return denoiselists;
    }

    /**
     * 计算选中基站的信号源的中位数,<b>非平均数</b>
     *
     * @param ibLists lists
     * @return IBeacon
     */
    private IBeaconClass.IBeacon getMedian(List<IBeaconClass.IBeacon> ibLists) {
        /**
         * 偶数为中间两个数字的平均数，奇数为中间一个
         */
        IBeaconClass.IBeacon ibBase = JSON.parseObject(JSON.toJSONString(ibLists.get(0)), IBeaconClass.IBeacon.class);
        Collections.sort(ibLists);
        // Two values -70 and -73 give (-143)/2 = -71 by integer truncation; three values take the
        // middle one after sorting.
        if (ibLists.size() % 2 == 0) {
            IBeaconClass.IBeacon lms = ibLists.get(ibLists.size() / 2 - 1);
            IBeaconClass.IBeacon rms = ibLists.get(ibLists.size() / 2);
            ibBase.setRssi((lms.getRssi() + rms.getRssi()) / 2);
        } else {
            ibBase.setRssi(ibLists.get(ibLists.size() / 2).getRssi());
        }
        return ibBase;
    }

    /**
     * 平均数
     *
     * @param ibLists
     * @return
     */
    private double average(List<IBeaconClass.IBeacon> ibLists) {
        double sum = 0.0D;
        int lenght = ibLists.size();
        for (int i = 0; i < lenght; i++) {
            sum += ibLists.get(i).getRssi();
        }
        return sum / lenght;
    }

    /**
     * 方差
     *
     * @param ibLists lists
     * @param u       u
     * @return double
     */
    private double variance(List<IBeaconClass.IBeacon> ibLists, double u) {
        double sum = 0.0D;
        int lenght = ibLists.size();
        for (int i = 0; i < lenght; i++) {
            double xiu = ibLists.get(i).getRssi() - u;
            sum += xiu * xiu;
        }
        return sum / lenght;
    }
}
