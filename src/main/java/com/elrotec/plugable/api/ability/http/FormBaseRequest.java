/*
 * Base for POST form requests whose payload is a file model and a key-value model, not a string
 * body. initFormRequest first builds both models through the abstract hooks, then fills the
 * inherited URL, method, body, headers, config and response from the generate methods. The setters
 * let callers replace either model afterwards.
 */
package com.elrotec.plugable.api.ability.http;

import com.elrotec.plugable.api.ability.http.model.FormFileModel;
import com.elrotec.plugable.api.ability.http.model.FormNormalModel;

/**
 * Http请求基础类,可以使用两种风格的请求:
 * 1. 继承BaseRequest手动输入请求方法内容(注意需要手动给requestBody包装String.
 * formatKVParam(Params)为KV的格式)
 * 2. 继承FormBaseRequest，并且提供generateFileModel和generateNormalModel来生成请求参数
 * <p>
 * 请根据Http接口定义说明,如请求有调整,分别对其进行重载处理.
 */

public abstract class FormBaseRequest extends BaseRequest {

    protected FormFileModel formFileModel;
    protected FormNormalModel formNormalModel;

    @Override
    protected String generateBody() {
        // Empty, because the payload is carried by the form models.
        return "";
    }

    /**
     * 子类可重载使用GET请求
     *
     * @return String
     */
    @Override
    protected String generateMethod() {
        return "POST";
    }


    public FormNormalModel getFormNormalModel() {
        return formNormalModel;
    }

    public void setFormNormalModel(FormNormalModel formNormalModel) {
        this.formNormalModel = formNormalModel;
    }

    public FormFileModel getFormFileModel() {
        return formFileModel;
    }

    public void setFormFileModel(FormFileModel formFileModel) {
        this.formFileModel = formFileModel;
    }

    /**
     * 子类可重载使用生成特定的文件
     *
     * @return FormFileModel
     */
    protected abstract FormFileModel generateFileModel();

    /**
     * 子类可重载使用生成指定的形参信息
     *
     * @return FormNormalModel
     */
    protected abstract FormNormalModel generateNormalModel();

    public void initFormRequest() {
        // Calling initFormRequest again replaces any models set through the setters.
        formFileModel = generateFileModel();
        formNormalModel = generateNormalModel();

        requestUrl = generateUrl();
        requestMethod = generateMethod();
        requestBody = generateBody();
        requestHeads = generateHeads();
        extraConfig = generateConfig();
        response = generateResponse();
        // cacheResponse is created only when extraConfig is non-null and its strategy is not none;
        // otherwise it is left unchanged.
        if (extraConfig != null && extraConfig.getCacheStrategy() != ExtraConfigInfo.CacheStrategy.none) {
            cacheResponse = generateResponse();
        }
    }

}
