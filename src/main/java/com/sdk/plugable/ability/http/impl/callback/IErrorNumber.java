/*
 * Error codes placed in TepHttpException by ErrorNumberCallback when it classifies failures.
 */
package com.sdk.plugable.ability.http.impl.callback;

public interface IErrorNumber {
	int PARAM_ERROR = 1;
	int CONNECT_FAILED = 2;
	int READ_TIME_OUT = 3;
	int FILE_NOT_FOUND = 4;
	int IO_ERROR = 5;
	int CANCELED = 6;
	int UNSUPPORTED_HTTP_CODE = 7;
	
	int UNKNOWN = 99;

}
