/*
 * Walks the queue of unhandled exceptions before passing control to the wrapped handler. Each
 * runtime exception is passed to ExceptionHandler.handleException. An exception that is a
 * NonexistentConversationException or ViewExpiredException, or whose message names either one,
 * also triggers Utils.logOutInvalidateSessionAndDestroyCachedObjects and a redirect to the login
 * page, and it is removed from the queue.
 */
package obvatia.x.util;

import obvatia.util.ABSStringUtils;
import obvatia.x.menu.WebXPage;

import jakarta.enterprise.context.NonexistentConversationException;
import jakarta.faces.application.ViewExpiredException;
import jakarta.faces.context.ExceptionHandlerWrapper;
import jakarta.faces.event.ExceptionQueuedEvent;
import jakarta.faces.event.ExceptionQueuedEventContext;

import java.util.Iterator;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ExceptionHandlerWrapperWebX extends ExceptionHandlerWrapper {

	private jakarta.faces.context.ExceptionHandler wrapped;
	private static final Logger LOGGER = LogManager.getLogger();

	public ExceptionHandlerWrapperWebX(jakarta.faces.context.ExceptionHandler wrapped) {
		this.wrapped = wrapped;
	}

	@Override
	public jakarta.faces.context.ExceptionHandler getWrapped() {
		return this.wrapped;
	}

	@Override
	public void handle() {
		Iterator<ExceptionQueuedEvent> i = getUnhandledExceptionQueuedEvents().iterator();
		while (i.hasNext()) {
			ExceptionQueuedEvent event = i.next();
			ExceptionQueuedEventContext context = (ExceptionQueuedEventContext) event.getSource();
			Throwable t = context.getException();
			if (t instanceof RuntimeException) {
				ExceptionHandler.handleException(t);
			}
			// The message test also catches exceptions of other types whose text contains either
			// class name.
			if (t instanceof NonexistentConversationException || t instanceof ViewExpiredException
					|| ((!ABSStringUtils.isEmpty(t.getMessage())) && (t.getMessage().contains("NonexistentConversationException") || t.getMessage().contains("ViewExpiredException")))) {
				Utils.logOutInvalidateSessionAndDestroyCachedObjects();
				UtilNavigation.navigateToPageRedirect(WebXPage.LOGIN);
				// Removing the event through the iterator keeps it from reaching the wrapped
				// handler's handle call below.
				i.remove();
			}
		}
		// pass the events on to the wrapped handler
		getWrapped().handle();

	}

}
