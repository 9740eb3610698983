/*
 * Opens the EmojiPackageDetail screen for a package row in a MyEmojiAdapter list. The tapped
 * EmojiPackage is converted to an EmoticonPackage with the flag "1" and passed as a serializable
 * extra. A clickPackageItemOnEmojisPage event with the package guid is counted before the activity
 * starts.
 */
package com.ixdetec.bqmmsdk.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.ixdetec.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.bqmmsdk.sdk.stat.EventFacade;
import com.ixdetec.bqmmsdk.sdk.stat.StatEvent;
import com.ixdetec.bqmmsdk.ui.store.EmojiPackageDetail;
import com.ixdetec.bqmmsdk.utils.EmojiPackageConverter;
import com.ixdetec.sop.api.models.open.forms.BQMMEventParam;
import com.ixdetec.sop.api.models.open.modelinfos.EmoticonPackage;

class PackageItemClickListener implements OnClickListener {

    PackageItemClickListener(MyEmojiAdapter adapter, EmojiPackage ep) {
        this.owner = adapter;

        this.emojiPackage = ep;
    }

    final MyEmojiAdapter owner;
    final EmojiPackage emojiPackage;

    @Override
    public void onClick(View v) {

        Intent intent = new Intent(owner.context, EmojiPackageDetail.class);
        Bundle bundle = new Bundle();
        EmoticonPackage emoticonPackage = EmojiPackageConverter.toEmoticonPackage(emojiPackage, "1");
        // Whatever reads this extra must use the same key spelling, "EmoticionPackages".
        bundle.putSerializable("EmoticionPackages", emoticonPackage);
        intent.putExtras(bundle);
        BQMMEventParam paramsEvent = new BQMMEventParam();
        paramsEvent.setPackageId(emoticonPackage.getGuid());
        EventFacade.countEventWithParam(owner.context, StatEvent.clickPackageItemOnEmojisPage.toString(), paramsEvent);
        owner.context.startActivity(intent);
    }

}
