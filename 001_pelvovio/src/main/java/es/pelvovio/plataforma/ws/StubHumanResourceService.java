/*
 * Its booking method ignores all arguments and only prints a fixed greeting.
 */
package es.pelvovio.plataforma.ws;

import java.util.Date;

public class StubHumanResourceService {
	public void bookHoliday(Date startDate, Date endDate, String name) {
		System.out.println("hola!!!");
	}
}
