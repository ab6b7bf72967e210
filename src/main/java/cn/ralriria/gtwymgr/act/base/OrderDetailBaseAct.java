/*
 * Opens an order in the refreshing web view, taking the URL from the Orders object passed as an
 * extra.
 */
package cn.ralriria.gtwymgr.act.base;

import android.os.Bundle;

import cn.ralriria.entity.Orders;
import cn.ralriria.gtwymgr.act.WebViewRefreshAct;

public class OrderDetailBaseAct extends WebViewRefreshAct {
    protected Orders order;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Read before the base onCreate so order is already set during the base class's setup.
        order=(Orders) getIntent().getExtras().getSerializable("Orders");
        super.onCreate(savedInstanceState);
        
        addTextNav("订单详情");
        
        
    }
    @Override
    protected String getIntentUrl() {
        return order.getMobileOrderUrl();
    }
    @Override
    protected String getIntentTitle() {
        return "详单详情";
    }
}
