package com.dradebex.zhaisong.util;

import com.alibaba.fastjson.JSON;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * JSON through fastjson, plus the exact arithmetic used for prices.
 */
public class JsonUtil {

    /**
     * Null when json is not an object of that type (for example a JSON array, or no JSON at all).
     */
    public static <T> T convertJsonToObject(String json, Class<T> cls) {
        try {
            return JSON.parseObject(json, cls);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * An ArrayList (callers cast to it), or null when json is not an array of that type.
     */
    public static <T> List<T> convertJsonToList(String json, Class<T> cls) {
        try {
            List<T> list = JSON.parseArray(json, cls);
            return list == null ? null : new ArrayList<T>(list);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static String convertObjectToJson(Object obj) {
        return JSON.toJSONString(obj);
    }

    /**
     * a / b rounded to 2 decimals, e.g. an amount in cents divided by 100.
     */
    public static double div(double a, double b) {
        return new BigDecimal(Double.toString(a))
                .divide(new BigDecimal(Double.toString(b)), 2, BigDecimal.ROUND_HALF_UP)
                .doubleValue();
    }

    /**
     * a * b without the binary rounding error of a plain double product.
     */
    public static double mul(double a, double b) {
        return new BigDecimal(Double.toString(a))
                .multiply(new BigDecimal(Double.toString(b)))
                .doubleValue();
    }
}
