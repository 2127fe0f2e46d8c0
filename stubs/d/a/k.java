// Stand-in for the SMS verification sign-in service, which is not served: the worker thread that
// runs one request (event with its params) on the service and delivers its result from there.
package d.a;

public class k extends Thread {

    private final e_2 service;
    private final int event;
    private final Object[] params;

    public k(e_2 service, int event, Object[] params) {
        this.service = service;
        this.event = event;
        this.params = params;
    }

    @Override
    public void run() {
        service.a(event, params);
    }
}
