package core2.maz.com.core2.data.api.apiclient;

import core2.maz.com.core2.data.api.mazapiclient.MazConnectAPICallback;

/** A BConnect server answer: the body on success, otherwise the server's error message. */
public abstract class BConnectAPICallback<T> extends MazConnectAPICallback<T> {
}
