/*
 * Timber debug tree whose log tags show the calling source file and line, such as (Foo.java:42),
 * instead of a class name.
 */
package com.solrolor.home.other;

import timber.log.Timber;

public class DebugLoggerTree extends Timber.DebugTree{

    // 系统日志标签最大长度限制
    private static final int MAX_TAG_LENGTH = 23;

    /**
     * Gets the logging call's stack frame; an unknown file name is concatenated as null, and an
     * unknown line number is negative.
     */
    @Override
    protected String createStackElementTag(StackTraceElement element){

        // 1. 获取源文件名（如 BackPressManager.java）
        String fileName = element.getFileName();

        // 2. 获取代码行号
        int lineNumber = element.getLineNumber();

        // 3. 拼接标签（格式：(文件名:行号)）

        return "(" + fileName + ":" + lineNumber + ")";

    }
}
