/*
 * Plain HTTP service that uses the base class's default checking and request building unchanged.
 */
package com.sdk.plugable.ability.http.impl.service;

public class NormalHttpServiceImpl extends HttpServiceImplBase {

}
