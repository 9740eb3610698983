/*
 * Static entry points for statistics calls, all forwarding to one shared EventTracker so a page
 * time started in onResume is matched in onPause. The page calls log and drop a null context.
 * countEventWithParam drops a null param, so events without parameters must go through countEvent.
 */
package com.ixdetec.bqmmsdk.sdk.stat;

import android.content.Context;

import com.ixdetec.baseframe.utils.KJLoger;
import com.ixdetec.sop.api.models.open.forms.BQMMEventParam;

public class EventFacade
{
	private static final EventTracker tracker = new EventTracker();

	public static void onPause(Context c,String statEvent)
	{
		if(c==null){
			KJLoger.debug("unexpected null context in onPause");
		}else{
			tracker.endPage(c,statEvent);
		}
	}

	public static void onResume(Context c,String statEvent)
	{
		if(c==null){
			KJLoger.debug("unexpected null context in onResume");
		}else{
			tracker.startPage(c,statEvent);
		}
	}

	public static void countEvent(Context c,String statEvent)
	{
		tracker.countEvent(c,statEvent);
	}

	public static void countEventWithParam(Context c,String statEvent,BQMMEventParam param)
	{
		if (param == null)
		{
			KJLoger.debug("event param is null");
		}
		else
		{
			tracker.countEventWithParam(c,statEvent,param);
		}
	}
}
