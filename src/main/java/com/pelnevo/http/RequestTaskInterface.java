/*
 * Callback that receives the response string of a finished RequestTask or UploadTask on the main
 * thread.
 */
package com.pelnevo.http;

public interface RequestTaskInterface {

	void postExecute(String result);

}
