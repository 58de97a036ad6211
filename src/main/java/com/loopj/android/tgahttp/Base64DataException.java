/*
 * An IOException subclass whose constructor only hands its detail message to the superclass.
 */
package com.loopj.android.tgahttp;

import java.io.IOException;

/**
 * 例外(交换base64数据)
 *
 */
public class Base64DataException extends IOException
{
	/**
	 *	コンストラクタ
	 *
	 * @param detailMessage Message
	 */
	public Base64DataException(String detailMessage)
	{
		super(detailMessage);
	}
}
