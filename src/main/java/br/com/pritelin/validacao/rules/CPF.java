package br.com.pritelin.validacao.rules;

import com.mobsandgeeks.saripaar.annotation.ValidateUsing;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Saripaar rule: the field holds a valid CPF (11 digits, dots and dash allowed, check digits right).
 * Registered in PritelinApp with Validator.registerAnnotation.
 */
@ValidateUsing(CPFRule.class)
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface CPF {
    int sequence() default -1;
    int messageResId() default -1;
    String message() default "CPF inválido";
}
