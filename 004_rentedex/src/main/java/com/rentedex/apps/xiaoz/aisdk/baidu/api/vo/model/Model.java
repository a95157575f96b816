package com.rentedex.apps.xiaoz.aisdk.baidu.api.vo.model;

/**
 * A trained model (version) of a robot and its state of training (AiSceneEnum.ModelStatus).
 */
public class Model {
    private String modelId;
    private String status;

    public String getModelId() {
        return modelId;
    }

    public void setModelId(String modelId) {
        this.modelId = modelId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
