/*
 * Thin per-class wrapper over a log4j 2 logger, and each method forwards its arguments unchanged.
 */
package com.vmware.vdi.logger;

import org.apache.logging.log4j.LogManager;

/**
 * The logging wrapper of the project: hands on to log4j 2's API.
 */
public final class Logger {

   private final org.apache.logging.log4j.Logger log;

   /**
    * Private, so instances come only from getLogger.
    */
   private Logger(final org.apache.logging.log4j.Logger log) {
      this.log = log;
   }

   /**
    * Makes a new wrapper on each call around log4j's logger for the class.
    */
   public static Logger getLogger(final Class<?> c) {
      return new Logger(LogManager.getLogger(c));
   }

   public void error(final String message, final Throwable t) {
      log.error(message, t);
   }

   public boolean isDebugEnabled() {
      return log.isDebugEnabled();
   }

   public void debug(final String message) {
      log.debug(message);
   }
}
