package com.elrotec.plugable.api.ability;

/**
 * 基础能力部件配置
 */
public class Config
{
    /**
     * SDK基础能力部件版本
     */
	public static final String VERSION = "1.0.3";
}
