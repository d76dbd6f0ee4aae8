/*
 * Runs forever in the background, stopping only when interrupted. After each sleep it fetches the
 * configService bean from the Spring context held by ContextoPTwanda and asks it to check whether
 * the properties need reloading.
 */
package es.pelvovio.plataforma.modulos;

import es.pelvovio.plataforma.contexto.ContextoPTwanda;
import es.pelvovio.plataforma.util.Resources;

import org.springframework.context.ApplicationContext;

public class ThreadActualizarConfig extends Thread {

    public ThreadActualizarConfig(){
        super();
    }

    @Override
    public void run(){
        // Si no se ha configurado el intervalo, la recarga de los properties se realiza cada 5 minutos
        String delay_recarga = Resources.getPropiedad("DELAY_RECARGA_PARAMETROS_CONFIG");
        // A lookup that reports the key as missing falls back to 300000 ms, five minutes.
        if (delay_recarga.contains("VALOR_NO_ENCONTRADO")){
            delay_recarga = "300000";
        }
        Long delay = new Long(delay_recarga);

        while (true){
            try {
                sleep(delay);
                ApplicationContext contexto = ContextoPTwanda.getContext();
                // Without a context the round is skipped and retried after the next sleep.
                if (contexto != null){
                    ConfigServiceImpl configService = (ConfigServiceImpl)contexto.getBean("configService");
                    configService.comprobarActualizacionProperties();
                }
            } catch (InterruptedException e) {
                // Restores the interrupt flag before leaving, since interruption is the only exit.
                Thread.currentThread().interrupt();
                return;
            }


        }

    }
}
