/*
 * Declares page actions an implementing class provides: navigation, title and button setup,
 * sign-in, recovery and running a script string.
 */
package com.eltetor.utils;

public interface IWebViewActivity {

	void goBack();
	void setPageTitle();

	void hidePageButton();
	void setPageButton(String left_icon,String left_text,String center_icon,String center_text,String right_icon,String right_text,int pageType);

	void signIn();
	void forget();
	void callJs(String strJs);
}
