/*
 * Stand-in for java.security.acl.NotOwnerException, which Android has and JDK 17 lacks. The build
 * puts it on the test JVM's boot class path: a java.* class cannot load from the ordinary one.
 */
package java.security.acl;

public class NotOwnerException extends Exception
{
    public NotOwnerException()
    {
        super();
    }
}
