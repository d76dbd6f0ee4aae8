package es.pelvovio.plataforma.modulos.dao.hibernate;

import es.pelvovio.plataforma.modulos.FestivosCaducidades;
import es.pelvovio.plataforma.modulos.dao.IFestivosCaducidadesDAO;
import es.pelvovio.plataforma.service.modulos.IFestivosCaducidades;

import java.util.Calendar;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Expression;
import org.hibernate.criterion.LogicalExpression;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;

/**
 * DAO para los festivos válidos para calcular las caducidades de las notificaciones
 * 
 * 
 */
public class HibernateFestivosCaducidadesDAO extends AbstractDAO<IFestivosCaducidades, Long> implements IFestivosCaducidadesDAO
{
  /**
   * Constructor
   */
  public HibernateFestivosCaducidadesDAO()
  {
    super();
    // Every Criteria in this DAO is built from persistentClass, so this fixes the queried entity
    // as FestivosCaducidades.
    persistentClass = FestivosCaducidades.class;
  }

  /*
   * (non-Javadoc)
   * @see es.pelvovio.plataforma.modulos.dao.IFestivosCaducidadesDAO#findAll()
   */
  @Override
  public List<IFestivosCaducidades> findAll()
  {
    // Returns every holiday row in ascending id order, with no year or province filter.
    Session session=null;
    List<IFestivosCaducidades> lista = null; 
    
    session = this.getSession();
    
    Criteria criteria = session.createCriteria(persistentClass);

    criteria.addOrder(Order.asc("id"));  
    
    lista = criteria.list();
    
    this.finishOperation();
    
    return lista;
  }
  
  /*
   * (non-Javadoc)
   * @see es.pelvovio.plataforma.modulos.dao.IFestivosCaducidadesDAO 
   * #buscarFestivosEntreFechas(java.util.Calendar,java.util.Calendar)
   */
  @Override
  public List<IFestivosCaducidades> buscarFestivosEntreFechas(Calendar fechaInicio,
      Calendar fechaFin)
  {
    Session session = this.getSession();
    
    Criteria criteria = session.createCriteria(persistentClass);
    
    // El campo anyo queda vacio cuando el festivo cae siempre el mismo dia independientemente del
    // año. Por ejemplo: 25 de diciembre siempre va a ser festivo.
    Criterion criterioAnyo1 = Expression.ge("anyo", new Long(
        fechaInicio.get(Calendar.YEAR)));
    Criterion criterioAnyo2 = Expression.le("anyo", new Long(
        fechaFin.get(Calendar.YEAR)));
    Criterion criterioAnyo3 = Expression.isNull("anyo");
    LogicalExpression expresionAnyo = Restrictions.and(criterioAnyo1,
        criterioAnyo2);
    expresionAnyo = Restrictions.or(expresionAnyo, criterioAnyo3);
    
    // A holiday passes the year test when anyo is between the start and end years, inclusive, or
    // when anyo is null. A range from December to January of the next year accepts holidays of
    // either year plus the recurring ones.
    criteria.add(expresionAnyo);

    // El campo mes se rellena siempre. Ha de comprobarse que el mes 
    // cae dentro del rango de valores posibles entre los dos valores de la fecha de inicio
    // y de la fecha de fin.
    Criterion criterioMes1 = Expression.ge("mes", new Long(
        fechaInicio.get(Calendar.MONTH) + 1));
    // Calendar.MONTH is zero-based, so the +1 gives the number compared with mes. For example,
    // March is 2 + 1 = 3.
    Criterion criterioMes2 = Expression.le("mes", new Long(
        fechaFin.get(Calendar.MONTH) + 1));
    LogicalExpression expresionMes = Restrictions.and(criterioMes1,
        criterioMes2);

    // El campo dia se rellena siempre. Si las dos fechas estan en el mismo mes, el dia ha de
    // estar entre el dia de inicio y el dia de fin (ambos incluidos).
    // Si estan en meses diferentes, en el mes de inicio el dia ha de ser igual o posterior al dia
    // de inicio, en el mes de fin igual o anterior al dia de fin, y los meses intermedios entran
    // completos.
    Criterion criterioDia1 = Expression.ge("dia", new Long(
        fechaInicio.get(Calendar.DAY_OF_MONTH)));
    Criterion criterioDia2 = Expression.le("dia", new Long(
        fechaFin.get(Calendar.DAY_OF_MONTH)));
    
    // Only the month fields are compared here, not the years. Same month: dia must lie between the
    // start and end days inclusive. From the 5th to the 20th of March, dia 5 to 20 with mes 3
    // pass.
    if (fechaInicio.get(Calendar.MONTH)==fechaFin.get(Calendar.MONTH))
    {
      criteria.add(criterioDia1);
      criteria.add(criterioDia2);     
      criteria.add(expresionMes);
    }
    else
    {
      // Different months: in the start month dia must be at or after the start day, in the end
      // month at or before the end day, and any month in between passes whole, wrapping past
      // December when the range ends in a later year. From 20 March to 10 April, 25 March and
      // 5 April pass, and 15 April does not. Within one year mes must still lie between the two
      // months, so a start month after the end month finds nothing.
      boolean cambioAnyo = fechaInicio.get(Calendar.YEAR) < fechaFin.get(Calendar.YEAR);
      Criterion criterioMesInicio = Restrictions.and(Expression.eq("mes", new Long(
          fechaInicio.get(Calendar.MONTH) + 1)), criterioDia1);
      Criterion criterioMesFin = Restrictions.and(Expression.eq("mes", new Long(
          fechaFin.get(Calendar.MONTH) + 1)), criterioDia2);
      Criterion criterioMesPosterior = Expression.gt("mes", new Long(
          fechaInicio.get(Calendar.MONTH) + 1));
      Criterion criterioMesAnterior = Expression.lt("mes", new Long(
          fechaFin.get(Calendar.MONTH) + 1));
      Criterion criterioMesesIntermedios = cambioAnyo
          ? Restrictions.or(criterioMesPosterior, criterioMesAnterior)
          : Restrictions.and(criterioMesPosterior, criterioMesAnterior);
      if (!cambioAnyo)
      {
        criteria.add(expresionMes);
      }
      criteria.add(Restrictions.or(Restrictions.or(criterioMesInicio, criterioMesFin),
          criterioMesesIntermedios));
    }
           
    List<IFestivosCaducidades> lista = criteria.list();
    
    this.finishOperation();
    
    return lista;
  }

  /* (non-Javadoc)
   * @see es.pelvovio.plataforma.modulos.dao.IFestivosCaducidadesDAO
   * #findByProv(java.lang.String)
   */
  @Override
  public List<IFestivosCaducidades> findByProv(String codProv)
  {
    // Returns the holidays of the given province plus those with a null idProvincia, which apply
    // to every province. Results are in ascending id order.
    Session session = this.getSession();
    
    Criteria criteria = session.createCriteria(persistentClass);
    Criterion criterio1 = Expression.eq("idProvincia", codProv);
    Criterion criterio2 = Expression.isNull("idProvincia");
    LogicalExpression expresion = Restrictions.or(criterio1, criterio2);
    criteria.add(expresion);
        
    criteria.addOrder(Order.asc("id"));
    
    List<IFestivosCaducidades> lista = criteria.list();
    
    this.finishOperation();
    return lista;
  }
  
}
