package com.velsanix.algorithm;

import java.util.ArrayList;
import java.util.List;

/**
 * 组合算法：从 n 个元素里取 m 个的全部组合（C(n,m) 种），每种组合按元素原来的先后排列。
 * 例如 [a,b,c,d] 取 3 个得 [a,b,c] [a,b,d] [a,c,d] [b,c,d]。
 */
public class CombineAlgorithm {

	private final Object[] src;
	private final int m;
	private final List<Object[]> result = new ArrayList<Object[]>();

	/**
	 * @throws Exception src 为空、m 小于 1 或大于元素个数时
	 */
	public CombineAlgorithm(List<?> src, int m) throws Exception {
		if (src == null || m < 1 || m > src.size()) {
			throw new Exception("无法从" + (src == null ? 0 : src.size()) + "个元素中取" + m + "个");
		}
		this.src = src.toArray();
		this.m = m;
		combine(0, 0, new Object[m]);
	}

	/** 第 depth 个位置从 start 起依次选，选满 m 个得到一种组合 */
	private void combine(int start, int depth, Object[] picked) {
		if (depth == m) {
			result.add(picked.clone());
			return;
		}
		for (int i = start; i <= src.length - (m - depth); i++) {
			picked[depth] = src[i];
			combine(i + 1, depth + 1, picked);
		}
	}

	/**
	 * 全部组合，每行一种，每行 m 个元素
	 */
	public Object[][] getResult() {
		return result.toArray(new Object[result.size()][]);
	}
}
