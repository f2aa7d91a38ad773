/*
 * Full-screen photo pager that adds a long-press menu for saving or reporting the shown photo.
 * Intent extras are read in onResume into fields: the photo path list, optional per-photo report
 * ids, a message id and a report type. A long press builds a ReportPopupWindow with two click
 * handlers. Save downloads the photo at that position into a folder on external storage and asks
 * the media scanner to index it. Report asks for confirmation, then sends the report through
 * ReportApi and handles the response on the main thread. The report entry is hidden when no report
 * target or no report type was supplied.
 */
package com.telrotro.wondering.ui.photoAlbum;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.telrotro.wondering.R;
import com.telrotro.wondering.core.MEException;
import com.telrotro.wondering.provider.personal.Personalization;
import com.telrotro.wondering.server.api3.ReportApi;
import com.telrotro.wondering.ui.expl.ExplainDialog;
import com.telrotro.wondering.ui.home.NoWebConfig;
import com.telrotro.wondering.util.FileUtil;
import com.telrotro.wondering.util.NetworkUtil;
import com.telrotro.wondering.util.SubscriberBase;
import com.telrotro.wondering.util.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import me.iwf.photopicker.PhotoPagerActivity;

import rx.android.schedulers.AndroidSchedulers;

public class MPhotoPagerActivity extends PhotoPagerActivity {

    /**
     * Report target ids, looked up with the same position as paths; when null or empty, msg_id is
     * used as the single target instead.
     */
    private ArrayList<Integer> ids;
    private ArrayList<String> paths;
    public static final String EXTRA_REPORTIDS = "ids";
    public static final String EXTRA_REPORT_TYPE = "report_type";
    public static final String EXTRA_MSGID = "msgid";
    public static final String EXTRA_CURRENT_ITEM = "current_item";
    public static final String EXTRA_PHOTOS = "photos";
    public static final String CACHEDIR = Environment.getExternalStorageDirectory() + "/Wondering";
    /**
     * -1 means no report type was passed, which hides the report entry.
     */
    private int report_type = -1;
    /**
     * -1 means no message id was passed.
     */
    private int msg_id = -1;

    @Override
    protected void onResume() {
        // Extras are read on every resume, and the position-based lookups in onLongClick depend on
        // these lists being filled.
        super.onResume();
        Intent intent = getIntent();
        ids = intent.getIntegerArrayListExtra(EXTRA_REPORTIDS);
        report_type = intent.getIntExtra(EXTRA_REPORT_TYPE,-1);
        msg_id = intent.getIntExtra(EXTRA_MSGID, -1);
        paths = intent.getStringArrayListExtra(EXTRA_PHOTOS);
    }

    @Override
    public int getErrorimageid() {
        return R.drawable.pic_picture_crash;
    }

    @Override
    public void onLongClick(final int position) {
        // A new popup is built on every long press, and it captures the path at this position so
        // both handlers act on the photo that was pressed.
        final String path = paths.get(position);
        reportPopupWindow = new ReportPopupWindow(this,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        reportPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources()));
                        reportPopupWindow.dismiss();
                        // The target folder is "Wondering" directly under external storage.
                        final File appDir = new File(Environment.getExternalStorageDirectory(), "Wondering");

                        // mkdir is only tried when the folder is missing; if it cannot be created,
                        // the save ends with the failure toast.
                        if (appDir.exists() || appDir.mkdir()) {
                            if (TextUtils.isEmpty(path)) {
                                ToastUtils.show(
                                        MPhotoPagerActivity.this.getResources().getString(R.string.save_img_failed),
                                        Toast.LENGTH_SHORT);
                                return;
                            }
                            // The file name is the text after the last slash, so "x/y/a.jpg" gives
                            // "a.jpg"; a path with no slash gives lastIndexOf -1, so the whole
                            // path is kept.
                            final String fileName = path.substring(
                                    path.lastIndexOf("/") + 1);
                            FileUtil downloadTask = new FileUtil();
                            // The photo is saved under its own name, so saving the same photo
                            // twice targets the same file.
                            downloadTask.download(path, appDir + "/" + fileName);
                            downloadTask
                                    .setOnFileDownloadEventListener(new FileUtil.OnFileDownloadEvent() {
                                        @Override
                                        public void OnProgress(int progress, int id) {

                                        }

                                        @Override
                                        public void OnStart() {
                                            ToastUtils
                                                    .show(MPhotoPagerActivity.this
                                                            .getString(R.string.start_save), Toast.LENGTH_SHORT);
                                        }

                                        @Override
                                        public void OnError(MEException.MEUserFriendlyException e) {
                                            ToastUtils.show(
                                                    MPhotoPagerActivity.this.getResources().getString(R.string.save_img_failed),
                                                    Toast.LENGTH_SHORT);
                                        }

                                        @Override
                                        public void OnComplete() {

                                            ToastUtils
                                                    .show(MPhotoPagerActivity.this
                                                            .getString(R.string.save_complete), Toast.LENGTH_SHORT);

                                            // show the image in gallery
                                            Intent scanIntent = new Intent(
                                                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                            // The scan request uses the same folder and file name
                                            // that were passed to download.
                                            scanIntent.setData(Uri.fromFile(new File(appDir + "/" + fileName)));
                                            sendBroadcast(scanIntent);
                                        }

                                    });
                        } else {
                            ToastUtils.show(
                                    MPhotoPagerActivity.this.getResources().getString(R.string.save_img_failed),
                                    Toast.LENGTH_SHORT);
                        }
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        reportPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources()));
                        reportPopupWindow.dismiss();
                        // Nothing is sent until the user confirms; doOk sends the report and doNo
                        // does nothing.
                        ExplainDialog.getInstance(MPhotoPagerActivity.this, false).setTileAndDes(getString(R.string.confirm_report_other), "").setListener(new ExplainDialog.DoAction() {
                            @Override
                            public void doOk() {
                                int target_id;
                                if (ids != null && ids.size() > 0) {
                                    // With ids [7, 9] and position 1, the report targets 9; when
                                    // ids is null or empty, it falls back to msg_id.
                                    target_id = ids.get(position);
                                } else {
                                    target_id = msg_id;
                                }
                                // Without a connection, no request is made and a no-network toast
                                // is shown instead.
                                if (NetworkUtil.isNetConnecting()) {
                                    // Reports as the current user, with the stored report type,
                                    // the chosen target and the photo path; results are observed
                                    // on the main thread so the toasts can be shown.
                                    ReportApi.report(Personalization.get().getUserAuthInfo().getId(), report_type, target_id, null, null, path).observeOn(AndroidSchedulers.mainThread()).subscribe(new SubscriberBase<HashMap>() {
                                        @Override
                                        public void doOnCompleted() {
                                            super.doOnCompleted();
                                        }

                                        @Override
                                        public void doOnNext(HashMap v) {
                                            super.doOnNext(v);
                                            // The report counts as a success only when the
                                            // response map has "result" equal to "ok"; a null map
                                            // or any other value shows the failure toast.
                                            if (v != null && "ok".equals(v.get("result"))) {
                                                ToastUtils.show(R.string.report_success, Toast.LENGTH_SHORT);
                                            } else {
                                                ToastUtils.show(R.string.report_failed, Toast.LENGTH_SHORT);
                                            }
                                        }
                                    });
                                } else {
                                    NoWebConfig.noWebToast();
                                }
                            }

                            @Override
                            public void doNo() {
                            }
                        });
                    }
                });
        // The grouping is (no ids and msg_id == -1) or report_type == -1: ids [5] with report_type
        // 2 keeps the report entry visible, while report_type -1 hides it whatever the ids.
        if ((ids == null || ids.size() == 0 ) && (msg_id == -1) || report_type == -1) {
            reportPopupWindow.setReportVisibility(View.GONE);
        }
        // 设置layout在PopupWindow中显示的位置
        reportPopupWindow.showAtLocation(this.findViewById(android.R.id.content),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Shared by onLongClick and its anonymous handlers, which dismiss it; it is replaced on each
     * long press.
     */
    ReportPopupWindow reportPopupWindow;

    /**
     * Full-screen popup with save, report and cancel entries over a translucent backdrop; a
     * release above the menu panel closes it.
     */
    private class ReportPopupWindow extends PopupWindow {
        private View view;
        private TextView cancel;
        private TextView save;
        private TextView report;

        @SuppressWarnings("deprecation")
        public ReportPopupWindow(Context context, View.OnClickListener itemsOnClickForSave, View.OnClickListener itemsOnClickForReport) {
            super(context);
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.photo_report, null);
            save = (TextView) view.findViewById(R.id.save);
            cancel = (TextView) view.findViewById(R.id.canel);
            report = (TextView) view.findViewById(R.id.report);
            // 取消按钮
            cancel.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // 销毁弹出框
                    dismiss();
                }
            });

            // Save and report behaviour comes from the activity, while cancel only dismisses.
            save.setOnClickListener(itemsOnClickForSave);
            report.setOnClickListener(itemsOnClickForReport);
            // 设置弹出窗体的View
            setContentView(view);
            // 设置弹出窗体的宽
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            // 设置弹出窗体的高
            setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            // 设置弹出窗体可点击
            setFocusable(true);
            // 实例化一个ColorDrawable颜色为半透明
            ColorDrawable dw = new ColorDrawable(0x46000000);
            // 设置弹出窗体的背景
            setBackgroundDrawable(dw);
            // 添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
            view.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    // The top of the menu panel is read on each touch and marks where the outside
                    // area ends.
                    int popTop = view.findViewById(R.id.pop_layout).getTop();
                    int y = (int) event.getY();
                    // The popup closes only on release above the panel top: y 100 with popTop 400
                    // closes it, y 500 does not.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (y < popTop) {
                            dismiss();
                        }
                    }
                    // Returning true marks each touch that reaches the root view as handled.
                    return true;
                }
            });

        }

        /**
         * Called from onLongClick to hide the report entry when there is nothing to report.
         */
        private void setReportVisibility(int visibility) {
            report.setVisibility(visibility);
        }
    }
}
