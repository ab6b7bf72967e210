/*
 * Entry screen for the waste-collection weighing feature, with two buttons that open the
 * weight-setting screen and the networked steelyard screen. On PDA devices the PDA helper is
 * initialised before the layout is added.
 */
package cn.ralriria.gtwymgr.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.ralriria.gtwymgr.act.base.PDAUtils;

import com.norlevel.actbase.MyActBase;

public class MyLiveSteelyardAct extends MyActBase {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addTextNav("垃圾回收");
        if (PDAUtils.isPDA()) {
            PDAUtils.getInstance().init();
        }
        addViewFillInRoot(R.layout.act_mylivesteelyar);

        findViewById(R.id.rev_btn3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startWasteSettingWeightAct();
            }
        });
        findViewById(R.id.rev_btn4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startWasteSteelyardNetAct();
            }
        });
    }


    private void startWasteSettingWeightAct() {
        Intent intent = new Intent(this, LiveSettingWeightAct.class);
        // CLEAR_TOP brings back an instance already in the back stack and finishes the screens
        // above it, instead of stacking a second copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    private void startWasteSteelyardNetAct() {
        Intent intent = new Intent(this, LiveSteelyardNetAct.class);
        // Same back-stack handling as the weight-setting screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}
