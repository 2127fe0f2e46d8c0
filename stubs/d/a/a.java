// Stand-in for the SMS verification sign-in service, which is not served: the callback a
// registered handler implements. a(event, result, data) is called on the service's worker
// thread; result -1 is success, any other result is a failure whose data is a Throwable.
package d.a;

public abstract class a {

    public abstract void a(int event, int result, Object data);
}
