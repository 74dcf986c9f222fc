package com.dradebex.zhaisong.util;

import android.content.Intent;

/**
 * Hands the area picked on the area screen back to the home screen.
 */
public interface AreInterface {
    void SendData(Intent data);
}
