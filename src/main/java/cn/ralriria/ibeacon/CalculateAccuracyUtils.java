/*
 * Estimates a distance from a reference and a current signal intensity: ratios below 1 give the
 * ratio to the tenth power, and larger ratios use a fitted power curve.
 */
package cn.ralriria.ibeacon;

/**
 * 计算精度工具类
 */
public class CalculateAccuracyUtils {

    /**
     * 提供参考信号强度和信号强度，计算两者之间的距离
     *
     * @param ref       参考信号强度
     * @param intensity 当前信号强度
     * @return 距离，当前信号强度为0时返回-1
     */
    public static double calculateAccuracy(int ref, double intensity) {
        if (intensity == 0) {
            return -1.0;
        }
        double ratio = intensity * 1.0 / ref;
        if (ratio < 1.0) {
            return Math.pow(ratio, 10);
        }
        // 拟合公式
        double accuracy = (0.89976) * Math.pow(ratio, 7.7095) + 0.111;
        return accuracy;
    }

}
