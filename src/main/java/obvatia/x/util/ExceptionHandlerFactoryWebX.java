/*
 * Each getExceptionHandler call builds a new ExceptionHandlerWrapperWebX around the handler the
 * parent factory returns, so the wrapper's checks run before the parent's handling.
 */
package obvatia.x.util;

import jakarta.faces.context.ExceptionHandlerFactory;

public class ExceptionHandlerFactoryWebX extends ExceptionHandlerFactory {

	private ExceptionHandlerFactory parent;

	public ExceptionHandlerFactoryWebX(ExceptionHandlerFactory parent) {
		this.parent = parent;
	}

	@Override
	public jakarta.faces.context.ExceptionHandler getExceptionHandler() {
		return new ExceptionHandlerWrapperWebX(parent.getExceptionHandler());
	}
}
