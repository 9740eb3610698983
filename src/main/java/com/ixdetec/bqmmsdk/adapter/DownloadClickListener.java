/*
 * Handles a tap on a shop row's download button. Without a network it only shows a toast;
 * otherwise it queues a DownloadTask for the row's package, marks that package as downloading,
 * switches the visible button into its progress state and counts a statistics event. The row is
 * found by the flat-position id that getChildView assigns to each child view, so both places must
 * compute that id the same way. The adapter's context and categories fields are read directly.
 */
package com.ixdetec.bqmmsdk.adapter;

import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.ixdetec.baseframe.utils.NetworkUtils;
import com.ixdetec.bqmmsdk.download.DownloadManager;
import com.ixdetec.bqmmsdk.config.ResourceHelper;
import com.ixdetec.bqmmsdk.sdk.stat.EventFacade;
import com.ixdetec.bqmmsdk.sdk.stat.StatEvent;
import com.ixdetec.bqmmsdk.utils.DownloadState;
import com.ixdetec.bqmmsdk.utils.DownloadTask;
import com.ixdetec.bqmmsdk.utils.FileUtils;
import com.ixdetec.bqmmsdk.widget.DownloadButton;
import com.ixdetec.sop.api.models.open.forms.BQMMEventParam;

/**
 * Holds the coordinates of one child row, fixed when getChildView binds it; if the adapter's lists
 * change afterward, these indices may point at a different package.
 */
class DownloadClickListener implements OnClickListener {
    final PackageExpandableAdapter adapter;
    final int groupPosition;
    final int childPosition;
    final ViewGroup parent;
    DownloadClickListener(PackageExpandableAdapter adapter,
                          int groupPosition,
                          int childPosition,
                          ViewGroup parent) {
        this.adapter = adapter;
        this.groupPosition = groupPosition;
        this.childPosition = childPosition;
        this.parent = parent;
    }

    @Override
    public void onClick(View v) {
        // The toast asks the user to check the network connection; no task is created and no state
        // changes on this path.
        if (!NetworkUtils.isNetworkAvailable(adapter.context)) {
            FileUtils.showMessage(adapter.context, "请检查您的网络连接");
        } else {
            DownloadTask task = new DownloadTask();
            task.state = DownloadState.DOWNLOADING;
            task.setPackage(adapter.categories.get(groupPosition).getEmoticonPackages().get(childPosition));
            task.setType("1");
            DownloadManager.getInstance().download(task);

            // Setting downstate to "2" makes every later getChildView of this row draw the
            // downloading state, so the change survives scrolling and rebinding.
            adapter.categories.get(groupPosition).getEmoticonPackages().get(childPosition).setDownstate("2");

            // getChildView sets each row's id to getFlatPosition, so this lookup finds the row for
            // the same group and child inside the list.
            View child = parent.findViewById(adapter.getFlatPosition(groupPosition, childPosition));

            // id of the download button inside the list item
            View downloadButton = child.findViewById(0x22000004);
            if (downloadButton != null && downloadButton instanceof DownloadButton) {
                int downloadingButtonColorID = ResourceHelper.getResourceId(adapter.context, "color", "bqmm_download_button_text_color_downloading");
                // A resource id of 0 selects the hard-coded fallback cover color.
                if (downloadingButtonColorID == 0) {
                    ((DownloadButton) downloadButton).setTextCoverColor(0xffffffff);
                } else {
                    ((DownloadButton) downloadButton).setTextCoverColor(adapter.context.getResources().getColor(downloadingButtonColorID));
                }
                ((DownloadButton) downloadButton).setState(1);
                ((DownloadButton) downloadButton).setEnabled(false);
                ((DownloadButton) downloadButton).updateProgress("下载中", -1);

            }
            BQMMEventParam paramsEvent = new BQMMEventParam();
            paramsEvent.setCategoryId(adapter.categories.get(groupPosition).getGuid());
            paramsEvent.setPackageId(adapter.categories.get(groupPosition).getEmoticonPackages().get(childPosition).getGuid());
            // The index sent is one-based, so the first package in a category reports 1.
            paramsEvent.setIndex(childPosition + 1);
            paramsEvent.setPromotion(adapter.categories.get(groupPosition).getEmoticonPackages().get(childPosition).getPromotion());

            EventFacade.countEventWithParam(adapter.context, StatEvent.downloadPackageOnShopPage.toString(), paramsEvent);
        }

    }
}
