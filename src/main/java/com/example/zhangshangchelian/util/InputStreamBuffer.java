package com.example.zhangshangchelian.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class InputStreamBuffer {

    private ByteArrayOutputStream buffer = null;

    /**
     * @param in 传入一个输入流
     */
    public InputStreamBuffer(InputStream in) {
        buffer = new ByteArrayOutputStream();
        byte[] data = new byte[1024];
        try {
            int count = -1;
            while ((count = in.read(data)) > -1) {
                buffer.write(data, 0, count);
            }
            buffer.flush();

        } catch (Exception ex) {
            // A read that fails partway must not pass for the whole stream.
            throw new RuntimeException(ex);
        }
    }

    /**
     * 将缓存的数据转化为输入流并返回
     *
     * @return buffer
     */
    public InputStream toInputStream() {
        return new ByteArrayInputStream(buffer.toByteArray());
    }
}
