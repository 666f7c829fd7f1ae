// Stand-in for ihsanbal LoggingInterceptor's Level (com.github.ihsanbal:LoggingInterceptor, JitPack only).
package com.ihsanbal.logging;

public enum Level {
    BODY
}
