/*
 * Shows an inspection form parsed from the JSON extra written by WorkQRCodeAct and lets the user
 * tick options, type a note and attach pictures. Only options of type 1 are kept, sorted, and
 * shown. A tap toggles an option's selection. On submit, a form that is not wholly empty first has
 * its pictures compressed in a background request (ID_IMG_ZIP). Then the text, the options and the
 * files are uploaded through WorkUploadRun (ID_SUBMIT). The picture list is a shared instance from
 * BitmapDataListInstanceUtils; it is cleared on create and on destroy.
 */
package cn.ralriria.gtwymgr.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;

import cn.ralriria.adapter.ExamineFormOptionAdapter;
import cn.ralriria.protocol.FetchExamineSiteFormQRCodeRun.FetchExamineSiteForm;
import cn.ralriria.protocol.FetchExamineSiteFormQRCodeRun.FetchExamineSiteFormOptions;
import cn.ralriria.protocol.WorkUploadRun;

import com.alibaba.fastjson.JSON;
import com.norlevel.imgutils.BitmapDataListInstanceUtils;
import com.norlevel.imgutils.FileItem;
import com.norlevel.imgutils.MyBaseBitmapAct;
import com.norlevel.protocolbase.HttpResultBeanBase;
import com.norlevel.protocolbase.HttpThread;
import com.norlevel.utils.ParamsCheckUtils;
import com.norlevel.view.NoScrollListView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;

public class WorkQRCodeResultAct extends MyBaseBitmapAct {

    private FetchExamineSiteForm siteForm = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Clearing the shared list here keeps pictures from an earlier form out of this one.
        BitmapDataListInstanceUtils.getRefInstance().clear();
        // The extra is required; a missing one makes getString return null, and the parse fails.
        siteForm = JSON.parseObject(getIntent().getExtras().getString("FetchExamineSiteForm"), FetchExamineSiteForm.class);
        addTextNav(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                startWorkQRFectchHistoryAct();
            }
        }, siteForm.getExamineSite().getName(), "历史记录");
        addViewFillInRoot(R.layout.act_examine_site_form);
        addBottomView(R.layout.tools_work_qrcode_bar);
        list = (NoScrollListView) findViewById(R.id.lst);
        edit = (EditText) findViewById(R.id.edit);
        li = (ViewGroup) findViewById(R.id.li);
        li.addView(InitBitmapView());
        adapter = new ExamineFormOptionAdapter();
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                FetchExamineSiteFormOptions option = adapter.getItem(position);
                // Flips the selection and redraws the list so the change shows.
                option.setSel(!option.getSel());
                adapter.notifyDataListSetChanged();
            }
        });
        findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                submit();
            }
        });
        // Must come after the adapter is created, because createBuild fills it.
        createBuild();
    }

    /**
     * 启动历史扫码列表
     */
    private void startWorkQRFectchHistoryAct() {

        String examineID = siteForm.getExamineSite().getExamineSiteID();
        Intent intent = new Intent(this, WorkQRFectchHistoryAct.class);
        intent.putExtra("ExamineSiteID", examineID);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    protected void onHttpResult(int id, HttpResultBeanBase resultBean, Object tag) {

        if (ID_SUBMIT == id) {
            if (resultBean.isCODE_200()) {
                // On success the screen closes; on failure it stays open so the user can try
                // again.
                finish();
                showSuccessToast(resultBean.getMsg());
            } else {
                showErrorToast(resultBean.getMsg());
            }
        }
    }

    private void submit() {

        String note = edit.getText().toString();
        // Submission is refused only when all three are empty: no selected-option JSON, no note
        // and no picture.
        if (ParamsCheckUtils.isNull(adapter.toJson()) && ParamsCheckUtils.isNull(note) && isEmptyImg()) {
            showErrorToast("内空不能为空");
            return;
        }
        uploadTextAndFile();
    }

    private NoScrollListView list = null;

    private ViewGroup li = null;

    private ExamineFormOptionAdapter adapter = null;

    private EditText edit = null;

    private final int ID_SUBMIT = 16;
    /**
     * This is 17 and is used for the background image step, kept apart from the upload reply at
     * 16.
     */
    private final int ID_IMG_ZIP = ID_SUBMIT + 1;

    //只保留类型为1的选项,排序后加载到列表
    private void createBuild() {

        List<FetchExamineSiteFormOptions> listSrc = siteForm.getOptions();
        // Walking from the end lets remove(i) run without shifting entries not yet visited; for
        // example, types [1, 2, 1] keep indexes 0 and 2. The list inside siteForm is changed in
        // place and then sorted by the options' natural order.
        for (int i = listSrc.size() - 1; i >= 0; i--) {
            FetchExamineSiteFormOptions option = listSrc.get(i);
            if (option.getExamineOPType() != 1) {
                listSrc.remove(i);
                continue;
            }
        }
        Collections.sort(listSrc);
        adapter.replaceListRef(listSrc);
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        // Clears the shared list after the base teardown so the next form starts empty.
        BitmapDataListInstanceUtils.getRefInstance().clear();
    }

    //添加图片到文件集合
    private boolean addImgToMap(IdentityHashMap<String, Object> map) {

        FileItem.clear();
        List<FileItem> imgList = BitmapDataListInstanceUtils.getRefInstance().getListRef();
        int w = 800;
        int h = 800;
        // Each image is bounded by the smaller of the screen size and 800, so a 720 x 1280 screen
        // gives 720 x 800.
        int ww = getWindowManager().getDefaultDisplay().getWidth();
        int wh = getWindowManager().getDefaultDisplay().getHeight();
        for (int i = 0; i < imgList.size(); i++) {
            FileItem item = imgList.get(i);
            File file = item.getZipLocal2File(Math.min(ww, w), Math.min(wh, h));//拿取压缩好的文件:如果没有压缩,或者压缩失败,就直接读取原始数据
            // A missing compressed file falls back to the original file; if that is missing too,
            // the whole step fails.
            if (file == null || !file.exists()) {
                MobclickAgent.onEvent(this, item.getFileLocalPath() + "压缩失败");
                file = new File(item.getFileLocalPath());
            }
            if (file != null && file.exists()) {
                // IdentityHashMap compares keys by reference, so each new String is a separate key
                // and every file is kept under the same field name. A plain HashMap would keep
                // only the last one.
                map.put(new String("Images[]"), file);
            } else {
                return false;
            }
        }
        // True only when at least one file was added.
        return imgList.size() > 0;
    }

    private boolean isEmptyImg() {

        List<FileItem> imgList = BitmapDataListInstanceUtils.getRefInstance().getListRef();
        return imgList.isEmpty();
    }

    private boolean uploadTextAndFile() {

        final IdentityHashMap<String, Object> mapFile = new IdentityHashMap<String, Object>();
        if (!isEmptyImg()) {
            // Compression runs as a request off the main thread. mapFile goes in as the request
            // object and comes back as the tag.
            this.quickHttpRequest(ID_IMG_ZIP, new HttpThread.IHttpRunnable() {

                @Override
                public HttpResultBeanBase onRun(HttpThread thread) {

                    @SuppressWarnings("unchecked")
                    IdentityHashMap<String, Object> map = (IdentityHashMap<String, Object>) thread.getRequestObj();
                    HttpResultBeanBase result = new HttpResultBeanBase();
                    result.getHead().setReturnState(200);
                    if (!isEmptyImg()) {
                        if (!addImgToMap(map)) {
                            // The 801 state makes isCODE_200 false, which shows the read-error
                            // toast.
                            result.getHead().setReturnState(801);
                        }
                    }
                    return result;
                }
            }, new HttpThread.IThreadResultListener() {

                @Override
                public void onHttpForResult(int id, HttpResultBeanBase resultBean, Object tag) {

                    if (id == ID_IMG_ZIP) {
                        hideLoading();
                        if (resultBean.isCODE_200()) {
                            @SuppressWarnings("unchecked")
                            IdentityHashMap<String, Object> files = (IdentityHashMap<String, Object>) tag;
                            // The upload starts only after compression has succeeded.
                            submitRequest(files);
                        } else {
                            showErrorToast("附件读取失败");
                        }
                    }
                }
            }, mapFile, true);
        } else {
            // Without images, the upload starts at once with the empty map.
            submitRequest(mapFile);
        }
        return true;
    }

    private void submitRequest(IdentityHashMap<String, Object> map) {

        String text = edit.getText().toString();
        String options = adapter.toJson();
        String examineSiteID = siteForm.getExamineSite().getExamineSiteID();
        String examineSiteFormID = siteForm.getExamineSiteFormID();
        // Sends the selected options as JSON, the note, the site and form ids, and the file map.
        WorkUploadRun work = new WorkUploadRun(options, text, examineSiteID, examineSiteFormID, map);
        quickHttpRequest(ID_SUBMIT, work);
    }
}
