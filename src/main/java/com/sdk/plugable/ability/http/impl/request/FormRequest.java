/*
 * Request subclass that collects multipart form fields in insertion order, as text parts through
 * addValue or file parts through addFile, and defaults its method to POST.
 */
package com.sdk.plugable.ability.http.impl.request;

import com.sdk.plugable.ability.http.impl.request.model.FileFormPart;
import com.sdk.plugable.ability.http.impl.request.model.FormPart;
import com.sdk.plugable.ability.http.impl.request.model.NormalFormPart;

import java.util.ArrayList;
import java.util.List;

public class FormRequest extends Request {

	private List<FormPart> mParts = new ArrayList<FormPart>();

	public FormRequest() {
		super();
		// POST is registered in Request's method table as allowing a body, so canOutput("POST") is
		// true for a new form.
		setRequestMethod("POST");
	}

	/**
	 * Returns the live list, so changes made by the caller alter this request's parts; duplicate
	 * keys stay as separate parts.
	 */
	public List<FormPart> getParts() {
		return mParts;
	}

	public void addValue(String formKey, String valueString) {
		mParts.add(new NormalFormPart(formKey, valueString));
	}

	public void addFile(String formKey, String filePath, String contentType) {
		mParts.add(new FileFormPart(formKey, filePath, contentType));
	}

}
