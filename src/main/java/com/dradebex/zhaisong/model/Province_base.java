package com.dradebex.zhaisong.model;

import java.io.Serializable;

/**
 * Element type of AppStart.bases, which nothing fills or reads.
 */
public class Province_base implements Serializable {
    private static final long serialVersionUID = 1L;
}
