/*
 * Lets a dispatcher hand an order to a lower-level dispatcher. onCreate requests the selectable
 * roles and work types for the order; the two pickers fill from that response; submit sends the
 * chosen role, work type and a required message. Responses arrive in onHttpResult and are told
 * apart by the request ids ID_SEL and ID_SUBMIT. Each picker stores the chosen object as the tag
 * of its TextView and submit reads those tags, so a selection exists only once a tag is set. A
 * successful submit broadcasts the dispatch-order-state action, which closes the detail screen and
 * reloads the order list, then this screen finishes.
 */
package cn.ralriria.gtwymgr.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.ralriria.entity.Orders;
import cn.ralriria.protocol.DispatchOrder2TwoRun;
import cn.ralriria.protocol.FetchDispatchRolesRun;

import com.norlevel.actbase.HttpLoginMyActBase;
import com.norlevel.protocolbase.HttpResultBeanBase;
import com.norlevel.utils.ParamsCheckUtils;
import com.norlevel.view.PopupDialog;

import java.util.List;

//派发任务到下级部门
public class DispatchOrderTwoAct extends HttpLoginMyActBase {

    /**
     * Request ids passed to quickHttpRequest and handed back as what in onHttpResult.
     */
    private static final int ID_SEL = 16;
    private static final int ID_SUBMIT = 17;

    private Orders order;
    private PopupDialog popDialog = null;
    private PopupDialog popDialogType = null;
    /**
     * Both lists stay null until the ID_SEL request succeeds; the pickers show a loading warning
     * while a list is null or empty.
     */
    private List<FetchDispatchRolesRun.FetchDispatchRoles> fetchDispatchRolesList;
    private List<FetchDispatchRolesRun.WorkType> fetchWorkType;
    private TextView name;
    private TextView nameType;
    private EditText reason;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addTextNav("分配给下级调度");
        order = (Orders) getIntent().getExtras().getSerializable("Orders");
        addViewFillInRoot(R.layout.act_dispatch_order_two);
        name = (TextView) findViewById(R.id.name);
        nameType = (TextView) findViewById(R.id.nameType);
        reason = (EditText) findViewById(R.id.reason);
        findViewById(R.id.dispatchBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopDialog();
            }
        });
        findViewById(R.id.dispatchType).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTypePopDialog();
            }
        });
        findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        // The fetch uses the order id and the mode of the order's current work type, both sent as
        // strings.
        quickHttpRequest(ID_SEL,
                new FetchDispatchRolesRun(String.valueOf(order.getOrderId()), String.valueOf(order.getWorkType().getMode())));
    }

    private void showTypePopDialog() {
        // A failed fetch also leaves the list null, so this warning then shows on every tap.
        if (fetchWorkType == null || fetchWorkType.isEmpty()) {
            showWarningToast("正在加载数据");
            return;
        }
        // Prevents stacking a second dialog while one is still open.
        if (popDialogType != null && popDialogType.isShowing()) {
            return;
        }
        String[] values = new String[fetchWorkType.size()];
        for (int i = 0; i < fetchWorkType.size(); i++) {
            values[i] = fetchWorkType.get(i).getName();
        }
        popDialogType = new PopupDialog(this, null, values);
        popDialogType.show();
        popDialogType.setOnDialogItemListener(new PopupDialog.OnDialogItemListener() {
            @Override
            public void onDialogItem(int item, Object ex) {
                // item is a row index into values, which was built in the same order as
                // fetchWorkType, so it maps back to the matching entry; tapping the third row
                // picks fetchWorkType.get(2).
                FetchDispatchRolesRun.WorkType value = fetchWorkType.get(item);
                nameType.setText(value.getName());
                // The tag keeps the whole WorkType object, which submit casts back.
                nameType.setTag(value);
            }
        });
    }

    private void showPopDialog() {
        if (fetchDispatchRolesList == null || fetchDispatchRolesList.isEmpty()) {
            showWarningToast("正在加载数据");
            return;
        }
        if (popDialog != null && popDialog.isShowing()) {
            return;
        }
        String[] values = new String[fetchDispatchRolesList.size()];
        for (int i = 0; i < fetchDispatchRolesList.size(); i++) {
            values[i] = fetchDispatchRolesList.get(i).getName();
        }
        popDialog = new PopupDialog(this, null, values);
        popDialog.show();
        popDialog.setOnDialogItemListener(new PopupDialog.OnDialogItemListener() {
            @Override
            public void onDialogItem(int item, Object ex) {
                FetchDispatchRolesRun.FetchDispatchRoles value = fetchDispatchRolesList.get(item);
                name.setText(value.getName());
                name.setTag(value);
            }
        });
    }

    @Override
    protected void onHttpResult(int what, HttpResultBeanBase result, Object extraObj) {
        if (what == ID_SEL) {
            if (result.isCODE_200()) {
                // The cast relies on the ID_SEL request having been made with
                // FetchDispatchRolesRun, whose result bean this is.
                FetchDispatchRolesRun.FetchDispatchRolesResultBean rolesResult = (FetchDispatchRolesRun.FetchDispatchRolesResultBean) result;
                fetchDispatchRolesList = rolesResult.getBody().getDispatch();
                fetchWorkType = rolesResult.getBody().getWorktype();
            } else {
                showErrorToast(result.getMsg());
            }
        }
        if (what == ID_SUBMIT) {
            if (result.isCODE_200()) {
                showSuccessToast("提交成功");
                // DispatchOrderDetailAct finishes and DispatchOrdersListAct reloads both tabs when
                // they receive this action.
                sendBroadcast(new Intent("com.ralriria.sls.dispatch.order.state"));
                finish();
            } else
                showErrorToast(result.getMsg());
        }
    }

    private void submit() {
        // Checks run in the order role, work type, message; the first one missing shows its error
        // and stops the submit.
        if (name.getTag() == null) {
            showErrorToast("请选择下级调度");
            return;
        }
        if (nameType.getTag() == null) {
            showErrorToast("请选择工作类型");
            return;
        }
        //调度附言不能为空
        String strReason = reason.getText().toString();
        // Whether the message counts as empty is decided by ParamsCheckUtils.isNull.
        if (ParamsCheckUtils.isNull(strReason)) {
            showErrorToast("调度附言不能为空");
            return;
        }
        FetchDispatchRolesRun.FetchDispatchRoles roles = (FetchDispatchRolesRun.FetchDispatchRoles) name.getTag();
        FetchDispatchRolesRun.WorkType type = (FetchDispatchRolesRun.WorkType) nameType.getTag();
        // Sends the order id, the chosen role id, the chosen work type mode and the message; the
        // outcome is handled under ID_SUBMIT.
        quickHttpRequest(ID_SUBMIT, new DispatchOrder2TwoRun(order.getOrderId()
                , roles.getRoleId(), type.getMode(), strReason));
    }
}
