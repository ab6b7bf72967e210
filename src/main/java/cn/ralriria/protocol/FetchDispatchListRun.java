/*
 * Builds a paged dispatch-list request. It sends the caller's offset, dispatch state, order state
 * and work type, together with the current user's hospital id, and reuses
 * FetchOrdersBaseRun.FetchOrdersResultBean for the reply.
 */
package cn.ralriria.protocol;

import cn.ralriria.entity.DataInstance;

import com.norlevel.protocolbase.QuickRunObjectBase;

import java.util.HashMap;

public class FetchDispatchListRun extends QuickRunObjectBase {

    public FetchDispatchListRun(final String Offset,
                                final String DispathchState, final String OrderStateMode,
                                final String WorkTypeMode) {
        super(LURLInterface.FetchDispatchList(), new HashMap<String, String>() {
            private static final long serialVersionUID = 1L;

            {

                // Read from the DataInstance singleton when this object is built, so a user whose
                // hospital is set must already be stored there; the id is put into the map at that
                // moment.
                put("HospitalId", DataInstance.getInstance().getUserBody()
                        .getHospital().getHospitalId());
                put("Offset", Offset);
                put("DispathchState",DispathchState);
                put("WorkTypeMode",WorkTypeMode);
                put("OrderStateMode",OrderStateMode);
            }
        }, FetchOrdersBaseRun.FetchOrdersResultBean.class);
    }

}
