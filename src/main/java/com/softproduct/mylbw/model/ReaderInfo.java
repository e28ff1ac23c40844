package com.softproduct.mylbw.model;

/** Data of the logged-in reader account. */
public class ReaderInfo {
}
