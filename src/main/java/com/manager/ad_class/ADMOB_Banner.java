package com.manager.ad_class;

/**
 * Banner ad holder. The home screen only declares a field of this type.
 */
public class ADMOB_Banner {
}
