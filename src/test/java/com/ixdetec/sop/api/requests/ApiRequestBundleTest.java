/*
 * Calls each API request class directly against the test server and checks the parsed
 * BaseResponse. A Got is passed as the callback, and await gives back the response. The first test
 * covers categories, the preload category, a package's emojis, big emojis by code, banners and the
 * new-package check. The second test switches the config with initConfig, first to a wrong secret
 * and then to an unknown app id, and checks the refusal each time.
 */
package com.ixdetec.sop.api.requests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import com.ixdetec.bqmmsdk.EmojiTest;
import com.ixdetec.bqmmsdk.sdk.BQMM;
import com.ixdetec.bqmmsdk.sdk.ServiceLocator;
import com.ixdetec.sop.api.client.request.PackageRequest;
import com.ixdetec.sop.api.models.BaseResponse;
import com.ixdetec.sop.api.models.open.modelinfos.AdBannerInfo;
import com.ixdetec.sop.api.models.open.modelinfos.Emoticon;
import com.ixdetec.sop.api.models.open.modelinfos.EmoticonPackage;
import com.ixdetec.sop.api.models.open.modelinfos.NewEmojiTip;
import com.ixdetec.sop.api.models.open.modelinfos.PackageCategory;

public class ApiRequestBundleTest extends EmojiTest {

	@Test
	public void requestsReachTheServerAndAnswersAreParsed() {
		String device = ServiceLocator.getDeviceId();
		Got<PackageCategory> cats = new Got<>();
		request(CategoryRequest.class).requestCategories(device, "android", "", cats);
		List<PackageCategory> list = cats.await().getDataList();
		// Two categories. The first package of the first category is 开心小熊 with promotion 1.
		assertEquals(2, list.size());
		assertEquals("热门表情", list.get(0).getCategoryName());
		assertEquals("开心小熊", list.get(0).getEmoticonPackages().get(0).getName());
		assertEquals(1, list.get(0).getEmoticonPackages().get(0).getPromotion());

		Got<PackageCategory> preload = new Got<>();
		request(CategoryRequest.class).requestPreloadCategory(device, "android", "", preload);
		// The preload category's first package is the default pk00.
		assertEquals("pk00", preload.await().getData().getEmoticonPackages().get(0).getGuid());

		Got<EmoticonPackage> pack = new Got<>();
		request(EmoticonPackageRequest.class).requestPackageEmoticons("pk03", device, "android", "u1", pack);
		EmoticonPackage p = pack.await().getData();
		assertEquals(4, p.getEmoticions().size());
		assertEquals("[吃饭]", p.getEmoticions().get(1).getEmoText());
		// Main image URLs are absolute and point under the test server's /emoji-files/ path.
		assertTrue(p.getEmoticions().get(1).getMainImage().startsWith(server.url() + "/emoji-files/"));

		Got<Emoticon> big = new Got<>();
		request(EmoticonRequest.class).requestBigEmoticons(context, Arrays.asList("bear_hi", "smile", "cat_eat"), device, "android", "", big);
		List<Emoticon> found = big.await().getDataList();
		// Of the three codes asked for, only two match emojis, and the first match comes from
		// pk01.
		assertEquals(2, found.size());
		assertEquals("pk01", found.get(0).getPackage_id());

		Got<AdBannerInfo> banners = new Got<>();
		request(AdBannerRequest.class).requestAdBanner("store", device, "android", "", banners);
		// The second banner points at pk03, the package the store's banner test expects to open.
		assertEquals("pk03", banners.await().getDataList().get(1).getPackage_id());

		Got<NewEmojiTip> first = new Got<>();
		request(CheckNewPackageRequest.class).checkNewPackage("device-new", "android", "", first);
		// The same fresh device id is checked twice. The first answer counts 6 new packages, and
		// the second reports none, so the server remembers which device has been told.
		assertEquals(6, first.await().getData().getCount());
		Got<NewEmojiTip> again = new Got<>();
		request(CheckNewPackageRequest.class).checkNewPackage("device-new", "android", "", again);
		assertFalse(again.await().getData().isHas_new());
	}

	@Test
	public void unknownAppAndWrongSignatureAreRefused() {
		// The app id and key stay right but the secret is wrong, so the signature from
		// ServiceLocator no longer matches and the server answers code 400.
		BQMM.getInstance().initConfig(context, "jmwd", "jmwd-emoji-key", "wrong-secret");
		Got<EmoticonPackage> signed = new Got<>();
		request(PackageRequest.class).getPackageEmoticons("pk01", ServiceLocator.getAppId(), ServiceLocator.getAppToken(),
				ServiceLocator.getSignature(), signed);
		BaseResponse<EmoticonPackage> r = signed.await();
		assertEquals(Integer.valueOf(400), r.getCode());
		assertEquals("签名错误", r.getMessage());

		// An app id the server does not know gets its unknown-app message, whatever key and secret
		// are used.
		BQMM.getInstance().initConfig(context, "other", "k", "s");
		Got<PackageCategory> cats = new Got<>();
		request(CategoryRequest.class).requestCategories("d", "android", "", cats);
		assertEquals("未知的应用", cats.await().getMessage());
	}
}
