package com.almefen.changer.offline;

// Thrown when the app finds itself running under a package it was not built for.
public class AppRuntimeException extends RuntimeException {
}
