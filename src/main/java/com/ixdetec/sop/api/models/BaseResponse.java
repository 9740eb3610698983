package com.ixdetec.sop.api.models;

import java.util.List;

/**
 * The API's answer: code 0 is success; data is the answer's object, dataList its array.
 */
public class BaseResponse<T> {
	private Integer code;
	private String message;
	private T data;
	private List<T> dataList;

	/**
	 * All four fields are set only here; there are no setters.
	 */
	public BaseResponse(Integer code, String message, T data, List<T> dataList) {
		this.code = code;
		this.message = message;
		this.data = data;
		this.dataList = dataList;
	}

	/**
	 * code is an Integer and may be null, so compare it with equals rather than ==.
	 */
	public Integer getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public T getData() {
		return data;
	}

	public List<T> getDataList() {
		return dataList;
	}
}
