package com.welletec.fatapptrunk;

public final class R {
}
