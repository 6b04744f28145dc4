package fb

/**
 * The wire key of a request field, so that a Kotlin property can be renamed without changing the
 * request.
 */
@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class c_2(val value: String)
