package com.solriren.xgonew.model;

import java.io.Serializable;

/**
 * 实体类基类，可放进Bundle传递
 */
public class BaseVO implements Serializable {

    private static final long serialVersionUID = 1L;
}
