/*
 * Builds statistics events and hands each one to a new EmojiManager for sending. Count events
 * carry the current time and optional JSON parameters. Page views pair startPage with endPage by
 * page name and send the elapsed milliseconds as the duration.
 */
package com.ixdetec.bqmmsdk.sdk.stat;

import android.content.Context;

import com.ixdetec.bqmmsdk.sdk.EmojiManager;
import com.ixdetec.sop.api.models.open.forms.BQMMEvent;
import com.ixdetec.sop.api.models.open.forms.BQMMEventParam;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EventTracker
{
	/**
	 * Maps page name to start time in millis; -1 marks a page already ended, so a repeated endPage
	 * sends nothing.
	 */
	private Map<String,Long> pageStartTimes;
	private EmojiManager sender;

	public EventTracker()
	{
		this.pageStartTimes = new HashMap<String, Long>();
	}

	private BQMMEvent buildEvent(String eventTitle,String eventType,String timestamp,BQMMEventParam param)
	{
		BQMMEvent event = new BQMMEvent();
		event.setEvent_title(eventTitle);
		event.setEvent_type(eventType);
		event.setTimestamp(timestamp);
		if (param != null)
		{
			event.setEvent_param(this.toJson(param));
		}
		return event;
	}

	private boolean isEmpty(String s)
	{
		return s == null || s.equals("");
	}

	/**
	 * Fields left at -1 (index, promotion) or null or empty (the strings) are left out of the
	 * JSON. A JSONException is printed, and the keys added so far are still returned.
	 */
	private String toJson(BQMMEventParam param)
	{
		JSONObject json = new JSONObject();
		try
		{
			if (param.getIndex() != -1)
			{
				json.put("index", param.getIndex());
			}
			if (!this.isEmpty(param.getDuration()))
			{
				json.put("duration", param.getDuration());
			}
			if (!this.isEmpty(param.getEmojiCode()))
			{
				json.put("emojiCode", param.getEmojiCode());
			}
			if (!this.isEmpty(param.getEmojiId()))
			{
				json.put("emojiId", param.getEmojiId());
			}
			if (!this.isEmpty(param.getIsNew()))
			{
				json.put("isNew", param.getIsNew());
			}
			if (!this.isEmpty(param.getPackageId()))
			{
				json.put("packageId", param.getPackageId());
			}
			if (param.getPromotion() != -1)
			{
				json.put("promotion", param.getPromotion());
			}
			if (!this.isEmpty(param.getCategoryId()))
			{
				json.put("categoryId", param.getCategoryId());
			}

		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return json.toString();
	}

	public void endPage(Context c,String pageName)
	{
		// Example: startPage at 1000 ms and endPage at 4500 ms send a pageView with duration
		// "3500" and timestamp "4500". Without a prior startPage, nothing is sent.
		if ((this.pageStartTimes.get(pageName) != null)&&(-1L != this.pageStartTimes.get(pageName)))
		{
			long endTime = System.currentTimeMillis();
			long startTime = this.pageStartTimes.get(pageName);
			long duration = endTime - startTime;
			BQMMEventParam eventParam = new BQMMEventParam();
			eventParam.setDuration(String.valueOf(duration));
			BQMMEvent event = this.buildEvent(pageName, "pageView", endTime+"", eventParam);
			// The entry is reset before sending, so the same start is never reported twice.
			this.pageStartTimes.put(pageName, -1L);
			sendEvent(c,event);
		}
	}

	public void startPage(Context c,String pageName)
	{
		long startTime = System.currentTimeMillis();
		// A second start before an end overwrites the first, so the duration counts from the
		// latest call.
		this.pageStartTimes.put(pageName, startTime);
	}

	public void countEventWithParam(Context c,String eventName,BQMMEventParam param)
	{
		long timestamp = System.currentTimeMillis();
		BQMMEvent event = this.buildEvent(eventName, "count", timestamp+"", param);
		sendEvent(c, event);
	}

	public void countEvent(Context c,String eventName)
	{
		long timestamp = System.currentTimeMillis();
		BQMMEvent event = this.buildEvent(eventName, "count", timestamp+"", null);
		sendEvent(c,event);
	}

	private void sendEvent(Context c,BQMMEvent event)
	{
		// A new EmojiManager is made for each event from the caller's context; the field keeps
		// only the latest one.
		sender = new EmojiManager(c);
		sender.send(event);
	}
}
