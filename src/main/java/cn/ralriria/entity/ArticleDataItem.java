/*
 * Serializable result row with a name, a result and a unit. str2Spanned turns it into styled text:
 * for name "X", result "5" and unit "mg" it gives X followed by "(5mg)" in red.
 */
package cn.ralriria.entity;

import android.text.Html;
import android.text.Spanned;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class ArticleDataItem implements Serializable{

	private String typeContent; //检查名称；资源名称
	private String Unit;//单位
	private String resultContent; //结果

	public String getTypeContent() {
		return typeContent;
	}
	
	public void setTypeContent(String typeContent) {
		this.typeContent = typeContent;
	}
	public String getUnit() {
		return Unit;
	}
	public void setUnit(String unit) {
		Unit = unit;
	}
	public String getResultContent() {
		return resultContent;
	}
	public void setResultContent(String resultContent) {
		this.resultContent = resultContent;
	}
	
	/**
	 * Kept out of JSON output; the three fields are concatenated into the HTML as they are.
	 */
	@JSONField(serialize=false)
	public Spanned str2Spanned(){
		return Html.fromHtml(this.typeContent + "<font color='red'>(" + this.resultContent + this.Unit + ")</font>");
	}
}
