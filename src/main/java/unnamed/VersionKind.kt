/*
 * Names three kinds of version: language, compiler and API.
 */
package unnamed

@SinceKotlin("1.2")
enum class VersionKind {
    LANGUAGE_VERSION,
    
    COMPILER_VERSION,
    
    API_VERSION
}
