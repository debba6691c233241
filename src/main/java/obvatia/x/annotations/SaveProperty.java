package obvatia.x.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * On a form field: the field is kept in the conversation and restored when the screen is opened again
 * (AbstractController.init()).
 * <p>
 * On a controller action taking the selected row: when the action runs, the row becomes the form's
 * currentObject in the conversation and the form's marked fields are saved, so that the list comes
 * back as it was left.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD, ElementType.METHOD })
public @interface SaveProperty {
}
