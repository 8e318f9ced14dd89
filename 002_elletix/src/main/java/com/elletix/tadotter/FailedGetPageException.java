package com.elletix.tadotter;

import java.util.logging.Logger;

/**
 * Exception for getting page.
 *
 */
public class FailedGetPageException extends Exception {

    /**
     * Lets callers tell apart missing pages, connection failures, other I/O errors and parse
     * failures without inspecting the cause.
     */
    public enum Type { FileNotFound, Connect, IO, Parse };
    
    private static Logger logger = Logger.getLogger(FailedGetPageException.class.getName());
    
    private Type type;

    /**
     * コンストラクタ。
     * @param cause
     * @param type
     */
    public FailedGetPageException(Throwable cause, Type type) {
        super(cause);
        this.type = type;
        logger.fine("cause = " + cause + ", type = " + type);
    }

    /**
     * @return the type
     */
    public Type getType() {
        return type;
    }

    /**
     * @param type the type to set
     */
    public void setType(Type type) {
        this.type = type;
    }
}
