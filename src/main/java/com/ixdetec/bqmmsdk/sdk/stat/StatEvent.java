/*
 * Names of the statistics events, grouped by the existing comments into keyboard events and page
 * events for the shop, package detail, my emojis and emoji preview pages. Each constant's name()
 * is its identifier exactly as written. Inserting a constant shifts the ordinal of every constant
 * after it, so anything that relies on ordinals would see different values.
 */
package com.ixdetec.bqmmsdk.sdk.stat;

public enum StatEvent
{
	//tab keyboard
	clickTabAt,
	clickSendButton,
	openKeyboard,
	closeKeyboard,
	clickShopTab,
	clickDefaultTab,
	clickRecommendTab,
	clickPreloadTab,
	clickDownloadedPackage,
	initializeKeyboardSuccess,
	initializeKeyboardFail,
	visitTimeOnKeyboard,
	downloadPreloadPackage,
	clickBigEmojiOnKeyboard,
	clickSmallEmojiOnKeyboard,
	longPressBigEmojiOnKeyboard,
	longPressSmallEmojiOnKeyboard,
	clickPopupEmoji,
	downloadRecommendPackage,
	//page
	clickBackButtonOnShopPage,
	clickSettingButtonOnShopPage,
	downloadPackageOnShopPage,
	clickPackageItemOnShopPage,
	clickShopBanner,
	loadShopPageSuccess,
	loadShopPageFail,
	visitTimeOnShopPage,
	downloadPackageOnPackageDetailPage,
	longPressEmojiOnPackageDetailPage,
	clickBackOnPackageDetailPage,
	loadPackageDetailPageSuccess,
	loadPackageDetailPageFail,
	visitTimeOnPackageDetailPage,
	removePackageOnMyEmojisPage,
	clickBackOnMyEmojisPage,
	clickSortOnMyEmojisPage,
	clickPackageItemOnEmojisPage,
	clickBackOnEmojiPreviewPage,
	downloadPackageOnEmojiPreviewPage,
	clickPackageItemOnEmojiPreviewPage,
	loadEmojiPreviewPageSuccess,
	loadPackageEmojiPreviewPageFail,
	visitTimeOnEmojiPreviewPage
}
