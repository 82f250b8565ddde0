package app.mars.message.annotation;

import com.mars.message.core.PersistFlag;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Message declare annotation
 * a, type is define Message object by type;
 * b, flag is define Message persist flag;
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface Persist {
    /**
     * message type
     */
    int type() default 0;


    /**
     * message persist flag
     */
    PersistFlag flag() default PersistFlag.No_Persist;
}
