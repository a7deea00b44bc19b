package com.elrotec.plugable.api.ability.parse;

/**
 * 解析服务接口
 */
public interface IServiceParse {

}
